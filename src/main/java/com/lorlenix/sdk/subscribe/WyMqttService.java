/*
 * Connects to an MQTT broker for push messages and turns each message into an on-screen action.
 * subscribe fetches broker settings over HTTP; on status ok, connect runs on a single daemon
 * worker that closes any previous client, connects and subscribes to all topics. disconnect, unsub
 * and resubscribe queue onto the same worker, so client, topics and unsubscribed change only there
 * and in submission order. Arriving payloads are decoded as UTF-8, posted to the main thread and
 * parsed by dispatch into a Msg, whose type selects the WyMiddle call.
 */
package com.lorlenix.sdk.subscribe;

import android.app.Activity;

import com.google.gson.Gson;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.net.result.ResultSubscribe.ResultSubscribeBody;
import com.lorlenix.sdk.ui.ActivityCollector;
import com.lorlenix.sdk.ui.loading.MainHandler;
import com.lorlenix.sdk.utils.AdUtils;
import com.lorlenix.sdk.utils.ApiRequestBuilder;
import com.lorlenix.sdk.utils.HttpClient;
import com.lorlenix.sdk.utils.LogUtils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * 推送订阅：登录后向服务端取MQTT地址和主题并连接，消息在主线程交给WyMiddle的跑马灯、弹窗和悬浮球红点
 * 消息：{"type":"marquee"|"popup"|"popup_dialog"|"red_dot"|"message", ...}
 */
public class WyMqttService implements MqttCallback {
    /**
     * An eager singleton; the static subscribe routes each successful reply into this instance.
     */
    private static final WyMqttService sInstance = new WyMqttService();
    /**
     * One thread serialises all blocking broker calls and keeps them off the main thread; as a
     * daemon it does not keep the process alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "wy-mqtt");
        t.setDaemon(true);
        return t;
    });
    private MqttClient client;
    /**
     * Empty until the first successful connect, and replaced by every later connect.
     */
    private String[] topics = new String[0];
    /**
     * Records whether topics are currently unsubscribed, so repeated unsub or resubscribe calls
     * each act only once.
     */
    private boolean unsubscribed;

    public static WyMqttService getInstance() {
        return sInstance;
    }

    public static void subscribe(String uid, String token) {
        HttpClient.getInstance().subscribe(ApiRequestBuilder.getInstance().buildSubscribeRequest(uid, token), new WyObserver<ResponseBody>("subscribe") {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                super.onNext(responseBody);
                ResultSubscribeBody result = getBody(ResultSubscribeBody.class);
                // A null body or a status other than "ok" is logged and dropped; nothing here
                // retries.
                if (result == null || !"ok".equals(result.getStatus())) {
                    LogUtils.warn("subscribe fail: " + (result == null ? "null" : result.getErrmsg()));
                    return;
                }
                sInstance.connect(result);
            }
        });
    }

    private void connect(final ResultSubscribeBody r) {
        worker.execute(() -> {
            // Closes any earlier client first, so at most one connection is held at a time.
            close();
            try {
                // A null client_id is replaced by a generated random id.
                String id = r.getClient_id() != null ? r.getClient_id() : MqttClient.generateClientId();
                MqttClient c = new MqttClient(r.getServer(), id, new MemoryPersistence());
                MqttConnectOptions options = new MqttConnectOptions();
                // Credentials are sent only when a username is given; a null password becomes an
                // empty char array.
                if (r.getUsername() != null) {
                    options.setUserName(r.getUsername());
                    options.setPassword(r.getPassword() == null ? new char[0] : r.getPassword().toCharArray());
                }
                // Set before subscribing so that messages for the new subscription reach
                // messageArrived.
                c.setCallback(this);
                c.connect(options);
                // Assigned only after connect succeeds; if connecting throws, client stays null
                // from the close above.
                client = c;
                topics = r.getTopics().toArray(new String[0]);
                unsubscribed = false;
                // Subscribes to every topic in a single call and resets the unsubscribed flag for
                // the new connection.
                client.subscribe(topics);
                LogUtils.log("mqtt subscribed: " + r.getTopics());
            } catch (Exception e) {
                LogUtils.error("mqtt connect: " + e);
            }
        });
    }

    private void close() {
        if (client != null) {
            try {
                // Disconnects only while connected but closes the client in every case; errors are
                // logged, and the client is cleared regardless.
                if (client.isConnected()) {
                    client.disconnect();
                }
                client.close();
            } catch (Exception e) {
                LogUtils.warn("mqtt close: " + e);
            }
            client = null;
        }
    }

    public void disconnect() {
        worker.execute(this::close);
    }

    public void unsub() {
        worker.execute(() -> {
            try {
                // Acts only while connected and currently subscribed.
                if (client != null && client.isConnected() && !unsubscribed) {
                    client.unsubscribe(topics);
                    unsubscribed = true;
                }
            } catch (Exception e) {
                LogUtils.warn("mqtt unsub: " + e);
            }
        });
    }

    public void resubscribe() {
        worker.execute(() -> {
            try {
                // Acts only while connected and after an earlier unsub.
                if (client != null && client.isConnected() && unsubscribed) {
                    client.subscribe(topics);
                    unsubscribed = false;
                }
            } catch (Exception e) {
                LogUtils.warn("mqtt resubscribe: " + e);
            }
        });
    }

    @Override
    public void connectionLost(Throwable cause) {
        // The loss is only logged; nothing in this class reconnects, so pushes stop until
        // subscribe runs again.
        LogUtils.warn("mqtt connection lost: " + cause);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        final String text = new String(message.getPayload(), StandardCharsets.UTF_8);
        // Called on the MQTT client's thread, so the UI work is posted to the main thread.
        MainHandler.getHandler().post(() -> dispatch(text));
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    /**
     * Filled by Gson; horizontal defaults to true when the key is absent, and the other booleans
     * and ints default to false and 0.
     */
    static class Msg {
        String type, action, url, mode, content, textColor, bgColor, textSize, speed, stretchx, stretchy, release,
                contentBegin, contentEnd, direction, urlParameter;
        boolean horizontal = true, isTouch, isAlpha, isShowCloseBt;
        int width, height;
    }

    private void dispatch(String text) {
        try {
            // Malformed JSON throws, and an empty payload yields null so the switch on type
            // throws; both cases land in the catch.
            Msg m = new Gson().fromJson(text, Msg.class);
            // May be null here; each WyMiddle call receives it as is.
            Activity activity = WyMiddle.mainActivity != null ? WyMiddle.mainActivity : ActivityCollector.getInstance().getTopActivity();
            switch (m.type) {
                case "marquee":
                    WyMiddle.initMarqee(activity, m.content, m.textColor, m.bgColor, m.textSize, m.speed, m.stretchx, m.stretchy,
                            m.release, m.horizontal, m.contentBegin, m.contentEnd);
                    break;
                case "popup":
                    WyMiddle.analysisUrl(m.url);
                    break;
                case "popup_dialog":
                    // The action "close" removes the current dialog instead of opening a new one.
                    if ("close".equals(m.action)) {
                        WyMiddle.removePopupDialog();
                        break;
                    }
                    // The message gives width and height in dp, which are converted to pixels
                    // here.
                    WyMiddle.initPopupDialogFrame(activity, AdUtils.dp2px(m.width), AdUtils.dp2px(m.height), m.url, m.isTouch, m.isAlpha,
                            m.isShowCloseBt, m.direction, m.urlParameter, new CallBackListener<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    WyMiddle.removePopupDialog();
                                }

                                @Override
                                public void onFail(String msg) {
                                    WyMiddle.removePopupDialog();
                                }
                            });
                    break;
                case "red_dot":
                    WyMiddle.floatBallNotification(m.mode, m.url);
                    break;
                case "message":
                    // Plain messages reuse the red-dot path with the fixed mode "message" and the
                    // content as payload.
                    WyMiddle.floatBallNotification("message", m.content);
                    break;
                default:
                    // Unknown types are logged and ignored.
                    LogUtils.warn("mqtt message dropped: " + text);
            }
        } catch (Exception e) {
            LogUtils.warn("mqtt message dropped: " + text + " " + e);
        }
    }
}
