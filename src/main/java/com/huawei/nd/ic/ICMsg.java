package com.huawei.nd.ic;

import com.huawei.nd.bean.msg.AddUniMsgResp;
import com.huawei.nd.bean.msg.DelUniMsgResp;
import com.huawei.nd.bean.msg.GetUniMsgByIDResp;
import com.huawei.nd.bean.msg.GetUniMsgResp;
import com.huawei.nd.http.HttpHandler;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;

import java.util.Observer;

/**
 * 云端通用消息接口，应答（或ErrorInfo）交给请求的观察者
 */
public interface ICMsg {

    /**
     * 添加消息
     *
     * @param request request
     */
    void addUniMsgs(NDRequest<?> request);

    /**
     * 获取消息列表或数量
     *
     * @param request request
     */
    void getUniMsg(NDRequest<?> request);

    /**
     * 按ID获取消息及附件
     *
     * @param request request
     */
    void getUniMsgByID(NDRequest<?> request);

    /**
     * 删除消息
     *
     * @param request request
     */
    void delUniMsg(NDRequest<?> request);

    class Creator {
        private Creator() {
        }

        public static ICMsg newInstance() {
            return new ClientMsg();
        }

        static class ClientMsg implements ICMsg {

            private ClientMsg() {
            }

            @Override
            public void addUniMsgs(NDRequest<?> request) {
                send(request, new NDResponse<AddUniMsgResp>(AddUniMsgResp.class));
            }

            @Override
            public void getUniMsg(NDRequest<?> request) {
                send(request, new NDResponse<GetUniMsgResp>(GetUniMsgResp.class));
            }

            @Override
            public void getUniMsgByID(NDRequest<?> request) {
                send(request, new NDResponse<GetUniMsgByIDResp>(GetUniMsgByIDResp.class));
            }

            @Override
            public void delUniMsg(NDRequest<?> request) {
                send(request, new NDResponse<DelUniMsgResp>(DelUniMsgResp.class));
            }

            private void send(NDRequest<?> request, NDResponse<?> ndResponse) {
                HttpHandler httpHandler = new HttpHandler();

                httpHandler.setResponse(ndResponse);
                for (Observer observer : request.getObservers())
                    ndResponse.addObserver(observer);

                httpHandler.sendRequest(request);
            }
        }
    }
}
