package com.obvalin.beside.json.response;

import com.obvalin.beside.model.Comment;

public class OneCommentResponse extends GenericResponse {

	public Comment data;

}
