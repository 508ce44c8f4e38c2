package com.obvalin.beside.json.response;

import com.obvalin.beside.model.Marker;

public class MarkerResponse extends GenericResponse {

	public Marker[] data;

}
