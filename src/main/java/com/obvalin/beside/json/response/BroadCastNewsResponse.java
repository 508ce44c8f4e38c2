package com.obvalin.beside.json.response;

import com.obvalin.beside.model.BroadCastNews;

public class BroadCastNewsResponse extends GenericResponse {

	public BroadCastNews[] data;

	/**
	 * Landmark feeds only: 1 when the user follows the landmark.
	 */
	public int markerissub;
}
