/*
 * Serves two intent actions: requesting an SMS verification code over the socket channel and
 * querying an order status over HTTP. Each one rebroadcasts the incoming intent with result extras
 * once its response arrives. The verification request carries a newly generated guid, which goes
 * on the intent before sending and again as EXTRA_SMS_LOGIN_KA when the reply succeeds.
 */
package cn.com.prinofen.logic;

import android.content.Intent;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.http.NetworkManager;
import cn.com.prinofen.http.SocketRequest;
import cn.com.prinofen.protobuf.account.RequestSMSVerifyCodeReqArgs;
import cn.com.prinofen.protobuf.account.RequestSMSVerifyCodeRspArgs;
import cn.com.prinofen.service.PrinofenService;
import com.obvalin.util.GuidGenerator;

import java.util.ArrayList;
import java.util.List;

public final class SmsPasswordLogic extends BaseLogic {

    static public final String ACTION_GET_SMS_VERIFYCODE = "cn.com.prinofen.logic.SmsPasswordLogic.ACTION_GET_SMS_VERIFYCODE";

    static public final String EXTRA_SMS_LOGIN_KA = "cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_SMS_LOGIN_KA";

    static public final String EXTRA_MOBILE_NUMBER = "cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_MOBILE_NUMBER";

    static public final String EXTRA_REG_GUID = "cn.com.prinofen.logic.SmsPasswordLogic.EXTRA_REG_GUID";
    
    static public final String ACTION_ORDER_STATUS = "cn.com.prinofen.logic.SmsPasswordLogic.ACTION_ORDER_STATUS";

    final PrinofenService service;

    public SmsPasswordLogic(PrinofenService service) {

        this.service = service;

        List<String> actions = new ArrayList<String>();
        actions.add(ACTION_GET_SMS_VERIFYCODE);
        actions.add(ACTION_ORDER_STATUS);
        // Registration makes the service deliver intents with these two actions to onIntent.
        this.service.registerAction(this, actions);
    }

    /**
     * The key string sits under the AccountLogic namespace, so the order-status body travels under
     * that extra name.
     */
    protected static final String responseExtraKey = "cn.com.prinofen.logic.AccountLogic.EXTRA_ERROR_MESSAGE";

    @Override
    public void onIntent(Intent intent) {
        String action = intent.getAction();
        if (ACTION_GET_SMS_VERIFYCODE.equals(action)) {
            String mobileNumber = intent.getStringExtra(EXTRA_MOBILE_NUMBER);

            // The number must parse as a decimal long; Long.valueOf throws on null or non-numeric
            // text, which ends onIntent before any request is sent.
            long mobileno = Long.valueOf(mobileNumber);

            RequestSMSVerifyCodeReqArgs args = new RequestSMSVerifyCodeReqArgs();
            args.setMobileno(mobileno);
            // Put on the intent before sending, so the reply carries it under EXTRA_REG_GUID
            // whether or not the request succeeds.
            final String guid = GuidGenerator.getInstance().generate();
            intent.putExtra(EXTRA_REG_GUID, guid);
            args.setRandomKa(guid);
            SocketRequest request = new SocketRequest(args,
                    new NetworkManager.ResponseCallback() {

                        @Override
                        public void onResult(boolean succeed, Object result,
                                int temp) {
                            RequestSMSVerifyCodeRspArgs backArgs = (RequestSMSVerifyCodeRspArgs) result;

                            // On failure or a null reply the intent is still broadcast, but
                            // without the status code or EXTRA_SMS_LOGIN_KA.
                            if (succeed && backArgs != null) {
                                int state = backArgs.getStatusCode();
                                // The status code goes under a literal key in the BaseLogic
                                // namespace.
                                intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", state);
                                intent.putExtra(EXTRA_SMS_LOGIN_KA, guid);
                            }
                            service.sendBroadcast(intent);
                        }
                    });

            service.sendRequest(request);
        } else if (ACTION_ORDER_STATUS.equals(action)) {
            String mobileNumber = intent.getStringExtra(EXTRA_MOBILE_NUMBER);

            String session = AccountSession.getLoginName();
            String url = ServerConfig.getValue(service,
                    session,
                    "get-svc-order-status",
                    null);

            StringBuffer buffer = new StringBuffer();
            buffer.append(url);
            // The query adds SvcCode=Imps and the mobile number, not URL-encoded, to the
            // configured URL.
            buffer.append("?SvcCode=Imps&MobileNo=");
            buffer.append(mobileNumber);

            HttpRequest httpRequest = new HttpRequest(buffer.toString(),
                    HttpRequest.GET,
                    new NetworkManager.HttpResponseCallback() {

                        @Override
                        public void onResponse(HttpResponse2 response) {
                            // Every response is rebroadcast with its HTTP status; listeners tell
                            // success from that value, and the body text, when present, is decoded
                            // with the default charset.
                            intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
                                    response.statusCode);
                            if (response.body != null) {
                                intent.putExtra(responseExtraKey, new String(
                                        response.body));
                            }

                            service.sendBroadcast(intent);
                        }
                    });

            httpRequest.setHeader("Content-Type",
                    "text/plain");
            service.sendHttpRequest(httpRequest);
        }
    }

}
