/*
 * Serves five intent actions for a paged message catalogue: fetching one page of messages,
 * fetching a status array, syncing the tab table, and recording or forgetting a chosen message.
 * The constructor registers the actions with the service, which routes matching intents to
 * onIntent. The three network actions read an endpoint from ServerConfig for the current login,
 * post an XML args body, and reply later by rebroadcasting the same intent with result extras
 * added. Fetched pages go into the static cachedMessages list, which later page requests read
 * first and which storeMessage and deleteMessage update alongside the content provider.
 */
package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.http.NetworkManager;
import cn.com.prinofen.parse.xml.SmsBibleMsg;
import cn.com.prinofen.parse.xml.SmsBibleParser;
import cn.com.prinofen.parse.xml.SmsBibleTab;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * An instance holds only the service reference; the message cache is static, so every instance and
 * every callback shares one list.
 */
public final class SmsBibleLogic extends BaseLogic {

    /**
     * Replies reuse the incoming intent, so each reply broadcast carries the same action string
     * the request had.
     */
    static public final String ACTION_GETSMSBIBLE_INFO = "cn.com.prinofen.logic.SmsBibleLogic.ACTION_GETSMSBIBLE_INFO";
    static public final String ACTION_GETSMSBIBLE_STATE = "cn.com.prinofen.logic.SmsBibleLogic.ACTION_GETSMSBIBLE_STATE";
    static public final String ACTION_UPDATE_SMSBIBLETAB = "cn.com.prinofen.logic.SmsBibleLogic.ACTION_UPDATE_SMSBIBLETAB";
    static public final String ACTION_STORE_SMSBIBLEMSG = "cn.com.prinofen.logic.SmsBibleLogic.ACTION_STORE_SMSBIBLEMSG";
    static public final String ACTION_DELETE_SMSBIBLEMSG = "cn.com.prinofen.logic.SmsBibleLogic.ACTION_DELETE_SMSBIBLEMSG";
    /**
     * Tab id and page index both default to 1 when the intent omits them.
     */
    static public final String EXTRA_SMSBIBLE_TABID = "cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_TABID";
    static public final String EXTRA_SMSBIBLE_PAGEINDEX = "cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_PAGEINDEX";
    /**
     * Its type depends on the action: a String array for the status request, and the int 1 or -1
     * for the tab sync.
     */
    static public final String EXTRA_STATUS_CODE = "cn.com.prinofen.logic.SmsBibleLogic.EXTRA_STATUS_CODE";
    static public final String EXTRA_SMSBIBLE_MSG = "cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSG";
    static public final String EXTRA_SMSBIBLE_MSGID = "cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSGID";
    /**
     * Holds every non-empty page fetched by the info action, matched later by type and page index;
     * nothing in this class removes entries, and the store and delete actions only change counts
     * on them.
     */
    static public ArrayList<SmsBibleMsg> cachedMessages = new ArrayList<SmsBibleMsg>();
    static public final String EXTRA_SMSBIBLE_MSGCODE = "cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_MSGCODE";

    static public final String EXTRA_SMSBIBLE_LIST = "cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_LIST";
    /**
     * Present on a page reply only when the HTTP status was not 200; its value is 0.
     */
    static public final String EXTRA_SMSBIBLE_FAIL = "cn.com.prinofen.logic.SmsBibleLogic.EXTRA_SMSBIBLE_FAIL";

    final PrinofenService service;

    public SmsBibleLogic(PrinofenService service) {

        this.service = service;

        List<String> list = new ArrayList<String>();
        list.add(ACTION_GETSMSBIBLE_INFO);
        list.add(ACTION_GETSMSBIBLE_STATE);
        list.add(ACTION_UPDATE_SMSBIBLETAB);
        list.add(ACTION_STORE_SMSBIBLEMSG);
        list.add(ACTION_DELETE_SMSBIBLEMSG);
        // After registration the service delivers intents with these five actions to onIntent;
        // actions not in this list never reach it.
        this.service.registerAction(this, list);
    }

    @Override
    public void onIntent(Intent intent) {
        String action = intent.getAction();
        if (ACTION_GETSMSBIBLE_INFO.equals(action)) {
            String session = AccountSession.getLoginName();

            // With no configured page URL the intent is dropped and no broadcast is sent, so a
            // listener waiting for a reply gets none.
            String bibleDetailsUrl = ServerConfig.getValue(service, session,
                    "dxbd-url", null);
            if (TextUtils.isEmpty(bibleDetailsUrl))
                return;

            final int id = intent
                    .getIntExtra(EXTRA_SMSBIBLE_TABID, 1);
            final int index = intent
                    .getIntExtra(EXTRA_SMSBIBLE_PAGEINDEX, 1);
            // Cache hit: any cached message with this tab type and page index is returned at once
            // and no request is made. For tab 2, page 3, only entries with getType() 2 and
            // getIndex() 3 are sent, and a page with only some of its messages cached is still
            // returned as it is.
            if (cachedMessages != null && cachedMessages.size() > 0) {
                ArrayList<SmsBibleMsg> messages = new ArrayList<SmsBibleMsg>();
                for (int i = 0; i < cachedMessages.size(); i++) {
                    SmsBibleMsg msg = cachedMessages.get(i);
                    if (msg.getType() == id && msg.getIndex() == index)
                        messages.add(msg);
                }

                if (messages.size() > 0) {
                    intent.putParcelableArrayListExtra(EXTRA_SMSBIBLE_LIST,
                            messages);
                    service.sendBroadcast(intent);
                    return;
                }
            }

            // Asks for 12 messages per page; for tab 2, page 3 the body is <args> holding the
            // client element and <tab id="2" pageindex="3" pagesize="12"/>.
            StringBuffer postbodyBuffer = new StringBuffer();
            postbodyBuffer.append("<args>")
                    .append("<client type=\"Android\" "
                            + "version=\"" + ClientInfo.getVersion(service) + "\" "
                            + "platform=\"android\"/>").append("<tab id=\""
                            + String.valueOf(id) + "\"  "
                            + "pageindex=\"" + String.valueOf(index) + "\"  "
                            + "pagesize=\"" + String.valueOf(12) + "\"/>")
                    .append("</args>");

            HttpRequest request = new HttpRequest(
                    bibleDetailsUrl,
                    HttpRequest.POST,
                    new NetworkManager.HttpResponseCallback() {
                        @Override
                        public void onResponse(HttpResponse2 response) {
                            // Runs when the response arrives, after onIntent has returned, and
                            // uses the final id, index and intent captured here.
                            if (response.statusCode == HttpURLConnection.HTTP_OK) {
                                byte[] result = response.body;
                                if (result != null && result.length > 0) {
                                    // The body is decoded with the platform default charset.
                                    String info = new String(result);
                                    SmsBibleParser sbp = new SmsBibleParser();
                                    // The same id and index go to the parser; the cache lookup
                                    // above matches later requests by getType and getIndex.
                                    ArrayList<SmsBibleMsg> messages = SmsBibleParser
                                            .parseMessages(info,
                                                    id, index);
                                    if (messages != null
                                            && messages.size() > 0) {
                                        // Replaces the list with a copy that drops null entries
                                        // and sets count 1 on messages already stored in the
                                        // provider.
                                        messages = markMessagesRead(messages);
                                    }
                                    // The list may be null or empty; a 200 reply with an empty
                                    // body sends no broadcast at all.
                                    intent.putParcelableArrayListExtra(EXTRA_SMSBIBLE_LIST,
                                            messages);
                                    service.sendBroadcast(intent);
                                    // Only non-empty pages are cached, after the broadcast, so an
                                    // empty page is requested again next time.
                                    if (messages != null && messages.size() > 0) {
                                        for (int i = 0; i < messages.size(); i++)
                                            cachedMessages.add(messages.get(i));

                                    }
                                }
                            } else {
                                // Any status other than 200 sends the intent with the fail extra
                                // and no list.
                                intent.putExtra(EXTRA_SMSBIBLE_FAIL, 0);
                                service.sendBroadcast(intent);
                            }
                        }
                    });
            // The body bytes use the platform default charset, while the Content-Length header
            // below is the body's character count.
            request.setBody(postbodyBuffer.toString().getBytes());
            request.setTimeout(15000);

            request.setHeader("Content-Type",
                    "text/xml");
            request.setHeader("Content-Length",
                    String.valueOf(postbodyBuffer.toString().length()));
            request.setHeader("Accept-Charset",
                    "utf-8");
            request.setHeader("Accept-Language",
                    "en");
            request.setHeader("X-UP-CALLING-LINE-ID",
                    "15800000000");
            // The method is set again after the constructor already passed POST.
            request.setMethod(HttpRequest.POST);
            // Returns before any reply; results reach listeners only through the callback above.
            service.sendHttpRequest(request);
        } else if (ACTION_GETSMSBIBLE_STATE.equals(action)) {

            String session = AccountSession.getLoginName();

            // The status request reads a different config entry and posts a fixed <dxbd /> element
            // instead of tab arguments.
            String bibleDetailsUrl = ServerConfig.getValue(service, session,
                    "check-app-update-url", null);
            if (TextUtils.isEmpty(bibleDetailsUrl))
                return;

            StringBuffer postbodyBuffer = new StringBuffer();
            postbodyBuffer.append("<args>")
                    .append("<client type=\"Android\" "
                            + "version=\"" + ClientInfo.getVersion(service) + "\" "
                            + "platform=\"Android\"/>")
                    .append("<dxbd />")

                    .append("</args>");

            HttpRequest request = new HttpRequest(
                    bibleDetailsUrl,
                    HttpRequest.POST,
                    new NetworkManager.HttpResponseCallback() {
                        @Override
                        public void onResponse(HttpResponse2 response) {
                            if (response.statusCode == HttpURLConnection.HTTP_OK) {
                                byte[] result = response.body;
                                if (result != null && result.length > 0) {
                                    String info = new String(result);
                                    SmsBibleParser sbp = new SmsBibleParser();
                                    // The parsed String array is sent under EXTRA_STATUS_CODE; a
                                    // non-200 status or an empty body sends no broadcast.
                                    String[] tabs = SmsBibleParser.parseStatus(info);
                                    intent.putExtra(EXTRA_STATUS_CODE, tabs);
                                    service.sendBroadcast(intent);
                                }
                            }
                        }
                    });
            request.setBody(postbodyBuffer.toString().getBytes());
            request.setTimeout(15000);

            // Headers differ from the page request: a form-urlencoded content type, a different
            // language, and no Accept-Charset.
            request.setHeader("Content-Type",
                    "application/x-www-form-urlencoded; charset=utf-8");
            request.setHeader("Content-Length",
                    String.valueOf(postbodyBuffer.toString().length()));
            request.setHeader("Accept-Language",
                    "zh-cn");
            request.setHeader("X-UP-CALLING-LINE-ID",
                    "15800000000");
            service.sendHttpRequest(request);
        } else if (ACTION_UPDATE_SMSBIBLETAB.equals(action)) {
            String session = AccountSession.getLoginName();

            String bibleDetailsUrl = ServerConfig.getValue(service, session,
                    "dxbd-url", null);
            if (TextUtils.isEmpty(bibleDetailsUrl))
                return;

            final int id = intent
                    .getIntExtra(EXTRA_SMSBIBLE_TABID, 1);
            final int index = intent
                    .getIntExtra(EXTRA_SMSBIBLE_PAGEINDEX, 1);

            // Same body shape as the page request but with pagesize 1, and the reply is parsed as
            // a tab list rather than messages.
            StringBuffer postbodyBuffer = new StringBuffer();
            postbodyBuffer.append("<args>")
                    .append("<client type=\"Android\" "
                            + "version=\"" + ClientInfo.getVersion(service) + "\" "
                            + "platform=\"android\"/>").append("<tab id=\""
                            + String.valueOf(id) + "\"  "
                            + "pageindex=\"" + String.valueOf(index) + "\"  "
                            + "pagesize=\"" + String.valueOf(1) + "\"/>")
                    .append("</args>");

            HttpRequest request = new HttpRequest(
                    bibleDetailsUrl,
                    HttpRequest.POST,
                    new NetworkManager.HttpResponseCallback() {
                        @Override
                        public void onResponse(HttpResponse2 response) {
                            if (response.statusCode == HttpURLConnection.HTTP_OK) {
                                byte[] result = response.body;
                                if (result != null && result.length > 0) {
                                    String info = new String(result);
                                    SmsBibleParser sbp = new SmsBibleParser();
                                    List<SmsBibleTab> tabs = SmsBibleParser
                                            .parseTabs(info);

                                    // The provider is synced before the broadcast, so a listener
                                    // that queries the tab table on receipt sees the new rows.
                                    syncSmsBibleTabs(tabs);

                                    // 1 marks a 200 reply with a body and -1 any other status; a
                                    // 200 reply with an empty body sends nothing.
                                    intent.putExtra(EXTRA_STATUS_CODE, 1);
                                    service.sendBroadcast(intent);
                                }
                            } else {
                                intent.putExtra(EXTRA_STATUS_CODE, -1);
                                service.sendBroadcast(intent);
                            }
                        }
                    });
            request.setBody(postbodyBuffer.toString().getBytes());
            request.setTimeout(15000);

            request.setMethod(HttpRequest.POST);
            request.setHeader("X-UP-CALLING-LINE-ID",
                    "15800000000");
            service.sendHttpRequest(request);
        } else if (ACTION_STORE_SMSBIBLEMSG.equals(action)) {
            // Both provider actions run synchronously on the calling thread and send no broadcast.
            storeMessage(intent);
        } else if (ACTION_DELETE_SMSBIBLEMSG.equals(action)) {
            deleteMessage(intent);
        }
    }

    /**
     * Inserts a message, code and create_time row unless an identical code and message row exists,
     * then sets count 1 on every cached entry whose title equals the message. The cache update
     * runs even when the provider write was skipped.
     */
    private void storeMessage(Intent intent) {
        String message = intent.getStringExtra(EXTRA_SMSBIBLE_MSG);
        String code = intent.getStringExtra(EXTRA_SMSBIBLE_MSGCODE);
        ContentResolver cr = service.getContentResolver();
        // Both extras are needed for the provider write; an empty one skips the query and the
        // insert.
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(code)) {
            Cursor cursor = null;
            try {
                ContentValues cv = new ContentValues();
                cursor = cr.query(ProviderUris.smsbibleMessageUri, null,
                        "code= ? and message=?",
                                new String[] {
                                code,
                                message }, null);
                // Inserts only when no row matches, so storing the same pair twice keeps one row;
                // the cursor closed here is closed again in finally.
                if (cursor == null || cursor.getCount() <= 0) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    cv.clear();
                    cv.put("message", message);
                    cv.put("code", code);
                    // create_time is epoch milliseconds.
                    cv.put("create_time", new Date().getTime());
                    cr.insert(ProviderUris.smsbibleMessageUri, cv);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Titles are compared with the message text, the same pairing markMessagesRead uses when
        // it queries message against getTitle().
        if (cachedMessages != null && cachedMessages.size() > 0) {
            for (int i = 0; i < cachedMessages.size(); i++) {
                SmsBibleMsg smsbiblemsg = cachedMessages.get(i);
                if (smsbiblemsg.getTitle().equals(message)) {
                    smsbiblemsg.setCount(1);
                    cachedMessages.set(i, smsbiblemsg);
                }
            }
        }
    }

    /**
     * Deletes provider rows by _id when an id extra is given and by the code and message pair when
     * both are given; both deletes can run for one intent. Then every cached entry whose title
     * matches gets count 0, whichever deletes ran.
     */
    private void deleteMessage(Intent intent) {
        String message = intent.getStringExtra(EXTRA_SMSBIBLE_MSG);
        String code = intent.getStringExtra(EXTRA_SMSBIBLE_MSGCODE);
        String id = intent.getStringExtra(EXTRA_SMSBIBLE_MSGID);
        ContentResolver cr = service.getContentResolver();
        if (!TextUtils.isEmpty(id)) {
            cr.delete(ProviderUris.smsbibleMessageUri, "_id= ?  ",
                    new String[] { id });
        }

        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(code)) {

            cr.delete(ProviderUris.smsbibleMessageUri, "code= ? and message=?",
                    new String[] { code, message });
        }
        if (cachedMessages != null && cachedMessages.size() > 0) {
            for (int i = 0; i < cachedMessages.size(); i++) {
                SmsBibleMsg smsbiblemsg = cachedMessages.get(i);
                if (smsbiblemsg.getTitle().equals(message)) {
                    smsbiblemsg.setCount(0);
                    cachedMessages.set(i, smsbiblemsg);
                }
            }
        }
    }

    /**
     * A null or empty list leaves the table untouched. An empty table gets every named tab
     * inserted. Otherwise each tab is updated or inserted by tab_id, and then rows above the number
     * of tabs sent are removed. Tabs with an empty name are never written.
     */
    private void syncSmsBibleTabs(List<SmsBibleTab> tabs) {
        if (tabs == null || tabs.size() <= 0)
            return;

        ContentResolver cr = service.getContentResolver();
        Cursor sc = null;
        Cursor tc = null;
        try {
            sc = cr.query(ProviderUris.smsbibleTabUri,
                    null,
                    null,
                    null,
                    null);
            // An empty or missing cursor takes the bulk insert path; that path never deletes rows.
            if (sc == null || sc.getCount() == 0) {
                ContentValues cv = new ContentValues();
                for (SmsBibleTab t : tabs) {
                    cv.clear();
                    if (!TextUtils.isEmpty(t.name)) {
                        cv.put("tab_id",
                                t.tabId);
                        cv.put("name",
                                t.name);
                        cv.put("msgcount",
                                t.msgCount);
                        cr.insert(ProviderUris.smsbibleTabUri, cv);
                    }
                }
            } else if (sc != null && sc.getCount() > 0) {
                ContentValues cv = new ContentValues();
                // In this path, with 4 tabs sent, stored rows with tab_id 5 or higher are removed
                // by the delete below after the loop.
                for (SmsBibleTab tab : tabs) {
                    int tabId = tab.tabId;
                    String name = tab.name;
                    int msgCount = tab.msgCount;

                    // tc is reassigned for each tab and closed in both branches; the finally block
                    // closes the last one again.
                    tc = cr.query(ProviderUris.smsbibleTabUri,
                            new String[] { "tab_id",
                                    "name",
                                    "msgcount" },
                            "tab_id=?", new String[] { String.valueOf(tabId) },
                            null);
                    if (tc != null && tc.getCount() > 0 && tc.moveToFirst()) {
                        // The stored tab_id is read as a string and passed back as the update's
                        // selection argument.
                        String id = tc.getString(0);
                        String oldName = tc.getString(1);
                        int oldMsgCount = tc.getInt(2);

                        tc.close();
                        // Writes only when the incoming name is non-empty and the name or count
                        // changed. A stored ('A', 5) with incoming ('A', 6) is updated; incoming
                        // ('A', 5) or ('', 6) writes nothing.
                        if (!TextUtils.isEmpty(name)
                                && (!oldName.equals(name) || msgCount != oldMsgCount)) {
                            cv.clear();
                            cv.put("tab_id",
                                    tabId);
                            cv.put("name",
                                    name);
                            cv.put("msgcount",
                                    msgCount);
                            cr.update(ProviderUris.smsbibleTabUri,
                                    cv, "tab_id=?",
                                    new String[] { id });
                        }
                    } else {
                        if (tc != null) {
                            tc.close();
                        }
                        // cv is filled before the empty-name check and cleared afterwards either
                        // way, so a skipped tab leaves no values for the next one.
                        cv.put("tab_id",
                                tabId);
                        cv.put("name",
                                name);
                        cv.put("msgcount",
                                msgCount);
                        if (!TextUtils.isEmpty(name)) {
                            cr.insert(ProviderUris.smsbibleTabUri,
                                    cv);
                        }
                        cv.clear();
                    }
                }
                // drop tabs whose id is above the number of tabs the server sent
                cr.delete(ProviderUris.smsbibleTabUri, "tab_id> ?",
                        new String[] { String.valueOf(tabs.size()) });
            }
        } finally {
            if (sc != null) {
                sc.close();
            }
            if (tc != null) {
                tc.close();
            }
        }
    }

    /**
     * Returns a new list of the non-null input messages in the same order, setting count 1 on each
     * one whose text and title match a provider row as code and message. Messages with an empty
     * title or text are kept with their count unchanged. One query runs per message.
     */
    private ArrayList<SmsBibleMsg> markMessagesRead(
            ArrayList<SmsBibleMsg> messages) {
        Cursor cursor = null;
        ContentResolver resolver = service.getContentResolver();

        ArrayList<SmsBibleMsg> bibles = new ArrayList<SmsBibleMsg>();
        try {
            if (messages != null && messages.size() > 0) {
                Iterator<SmsBibleMsg> iterator = messages.iterator();
                while (iterator.hasNext()) {
                    SmsBibleMsg smsbiblemsg = iterator.next();
                    if (smsbiblemsg != null) {

                        String code = smsbiblemsg.getText();
                        String title = smsbiblemsg.getTitle();

                        if (!TextUtils.isEmpty(title)
                                && !TextUtils.isEmpty(code)) {

                            cursor = resolver.query(
                                    ProviderUris.smsbibleMessageUri,
                                    null,
                                    "code= ? and message=?",
                                    new String[] {
                                            code,
                                            title },
                                    null);
                            if (cursor != null && cursor.getCount() > 0) {
                                smsbiblemsg.setCount(1);
                            }
                        }
                        bibles.add(smsbiblemsg);

                        // Closing and nulling on every pass leaves the finally block to close only
                        // a cursor left open by an exception.
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bibles;
    }
}
