package com.obvalin.beside.json.response;

/**
 * Root of every answer of the beside server: {"status":200,"errormsg":"...","data":...}.
 */
public class GenericResponse {

	/**
	 * 200 on success; other codes are endpoint specific (206, 207, 211...).
	 */
	public int status;

	public String errormsg;

}
