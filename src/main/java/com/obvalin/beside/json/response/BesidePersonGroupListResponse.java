package com.obvalin.beside.json.response;

import com.obvalin.beside.model.PersonGroupData;

public class BesidePersonGroupListResponse extends GenericResponse {

	public PersonGroupData[] data;

	/**
	 * 1 when the server has more rows after these, 0 when all are loaded.
	 */
	public int more;
}
