package com.obvalin.beside.json.response;

import com.obvalin.beside.model.GroupInfo;

public class GroupInfoResponse extends GenericResponse {

	public GroupInfo data;

}
