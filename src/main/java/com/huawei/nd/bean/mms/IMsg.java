/*
 * Marker interface with no methods; MMsg implements it and MMSMsg holds one.
 */
package com.huawei.nd.bean.mms;

public interface IMsg
{
}
