package com.obvalin.beside.prinofen;

import android.content.Context;

import java.util.List;

/**
 * PrinofenBesideChannel.getRecentNewsImg calls this with the Application it holds as ctx.
 */
public interface BesideInterface {
    List<String> getPersonalNewestImg(int pageId, Context ctx);

}
