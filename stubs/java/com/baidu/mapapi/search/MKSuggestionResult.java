// Stand-in for Baidu Map's search result type (com.baidu.mapapi.search.MKSuggestionResult). The search stand-in
// answers only reverse geocoding, so this type is never filled.
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
