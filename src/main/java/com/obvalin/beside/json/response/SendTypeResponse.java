package com.obvalin.beside.json.response;

import com.obvalin.beside.model.SendType;

public class SendTypeResponse extends GenericResponse {

	public SendType[] data;

}
