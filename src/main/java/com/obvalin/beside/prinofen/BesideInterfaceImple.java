package com.obvalin.beside.prinofen;

import android.content.Context;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.network.GetData;

import java.util.List;

public class BesideInterfaceImple implements BesideInterface {


    @Override
    public List<String> getPersonalNewestImg(int pageId, Context ctx) {
        // The host asks before any beside screen has read the server address.
        Config.initBaseUrl(ctx, String.valueOf(BesideInitUtil.getUserId()));
        // A new GetData is built for each call, so nothing carries over between pages.
        GetData getData = new GetData(ctx);
        return getData.getPersonalNewestImg(pageId);
    }

}
