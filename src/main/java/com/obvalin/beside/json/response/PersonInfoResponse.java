package com.obvalin.beside.json.response;

import com.obvalin.beside.model.PersonInfo;

public class PersonInfoResponse extends GenericResponse {

	public PersonInfo[] data;

}
