/*
 * Runs a driving-test customer-service chat screen. User input is validated and added to the
 * adapter, then either sent as JSON over a shared WebSocket manager or, while no connection is
 * marked, answered locally after one second with a keyword-matched canned reply. A boolean
 * connection flag is the shared state that picks between these paths; listener callbacks set it
 * and switch to the UI thread before touching the adapter. onCreate binds the views before
 * building the adapter and listeners, because those steps use the views, and starts the WebSocket
 * last so its callbacks find a ready adapter.
 */
package com.evvelin.jxkmy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvelin.jxkmy.adapter.JxkmyMessageAdapter;
import com.evvelin.jxkmy.config.JxkmyWebSocketConfig;
import com.evvelin.jxkmy.entity.JxkmyMessage;
import com.evvelin.jxkmy.utils.JxkmyCommonsUtil;
import com.evvelin.jxkmy.utils.JxkmyLogUtil;
import com.evvelin.jxkmy.utils.JxkmySimpleUtil;
import com.evvelin.jxkmy.websocket.JxkmyWebSocketListener;
import com.evvelin.jxkmy.websocket.JxkmyWebSocketManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import uni.dcloud.io.uniplugin_module.R;

/**
 * 客服聊天Activity
 * 实现客服聊天功能
 */
public class JxkmyChatActivity extends AppCompatActivity {
    
    // UI控件
    private RecyclerView jxkmyRecyclerView;
    private EditText jxkmyEditMessage;
    private TextView jxkmyBtnSend;
    private ImageView jxkmyBtnBack;
    private TextView jxkmyTitle;
    
    // 数据
    private List<JxkmyMessage> jxkmyMessageList;
    private JxkmyMessageAdapter jxkmyAdapter;
    
    // WebSocket（用于实时聊天）
    private JxkmyWebSocketManager jxkmyWsManager;
    /**
     * Set true only in jxkmyOnConnected and false only in jxkmyOnClosed; the error callback leaves
     * it unchanged. It decides both whether jxkmySendToServer transmits and whether a simulated
     * reply is scheduled.
     */
    private boolean jxkmyWsConnected = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jxkmy_activity_chat);
        
        // 初始化界面组件
        jxkmyInitView();
        
        // 初始化数据
        jxkmyInitData();
        
        // 设置监听器
        jxkmySetupListener();
        
        // 连接WebSocket
        jxkmyInitWebSocket();
        
        JxkmyLogUtil.jxkmyD("JxkmyChatActivity", "onCreate completed");
    }
    
    /**
     * 初始化界面组件
     */
    private void jxkmyInitView() {
        jxkmyRecyclerView = findViewById(R.id.jxkmy_recycler_view);
        jxkmyEditMessage = findViewById(R.id.jxkmy_edit_message);
        jxkmyBtnSend = findViewById(R.id.jxkmy_btn_send);
        jxkmyBtnBack = findViewById(R.id.jxkmy_btn_back);
        jxkmyTitle = findViewById(R.id.jxkmy_title);
        
        // 设置标题
        jxkmyTitle.setText("在线客服");
    }
    
    /**
     * 初始化数据
     */
    private void jxkmyInitData() {
        jxkmyMessageList = new ArrayList<>();
        jxkmyAdapter = new JxkmyMessageAdapter();
        
        // 设置RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacks items from the bottom so a short conversation sits against the input box rather
        // than at the top of the screen.
        layoutManager.setStackFromEnd(true); // 从底部开始显示
        jxkmyRecyclerView.setLayoutManager(layoutManager);
        jxkmyRecyclerView.setAdapter(jxkmyAdapter);
        
        // 添加欢迎消息
        jxkmyAddWelcomeMessage();
    }
    
    /**
     * 添加欢迎消息
     */
    private void jxkmyAddWelcomeMessage() {
        // The one-argument constructor is given no sender, unlike the service greeting below, so
        // the two welcome lines are added as different message kinds.
        JxkmyMessage welcomeMessage = new JxkmyMessage("客服已接入，有什么可以帮您的吗？");
        jxkmyAdapter.jxkmyAddMessage(welcomeMessage);
        
        // 添加客服问候消息
        JxkmyMessage systemMessage = new JxkmyMessage(JxkmyMessage.JXKMY_SENDER_SERVICE, 
                "您好！我是智能客服，很高兴为您服务。您可以咨询驾考报名、科目练习、考试预约等问题。");
        jxkmyAdapter.jxkmyAddMessage(systemMessage);
        
        jxkmyScrollToBottom();
    }
    
    /**
     * 设置监听器
     */
    private void jxkmySetupListener() {
        // 返回按钮
        jxkmyBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // 发送按钮
        jxkmyBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jxkmySendMessage();
            }
        });
    }
    
    /**
     * 发送消息
     */
    private void jxkmySendMessage() {
        // Trimmed before validation, so whitespace-only input counts as blank and leading or
        // trailing spaces are never sent.
        String content = jxkmyEditMessage.getText().toString().trim();
        
        // 验证消息
        if (JxkmySimpleUtil.jxkmyIsBlank(content)) {
            JxkmyLogUtil.jxkmyD("JxkmyChatActivity", "Message is empty");
            return;
        }
        
        // 验证消息长度
        if (content.length() > 500) {
            // A 500-character message passes and a 501-character one is rejected, counting UTF-16
            // units. On rejection the text stays in the input box, so the user can shorten it
            // instead of retyping it.
            JxkmyLogUtil.jxkmyD("JxkmyChatActivity", "Message too long");
            jxkmyShowSystemMessage("消息过长，请缩短后重试");
            return;
        }
        
        // 添加消息到列表
        JxkmyMessage message = new JxkmyMessage(JxkmyMessage.JXKMY_SENDER_USER, content);
        // The user's own message is shown at once, before the server send and whatever its
        // outcome.
        jxkmyAdapter.jxkmyAddMessage(message);
        
        // 清空输入框
        jxkmyEditMessage.setText("");
        
        // 滚动到底部
        jxkmyScrollToBottom();
        
        // 发送到服务器
        jxkmySendToServer(content);
        
        // 模拟客服回复（如果WebSocket未连接）
        if (!jxkmyWsConnected) {
            // When offline, the user sees the "not connected" toast from jxkmySendToServer and
            // still gets a local answer one second later.
            jxkmySimulateServiceReply(content);
        }
    }
    
    /**
     * 模拟客服回复
     */
    private void jxkmySimulateServiceReply(final String userMessage) {
        JxkmySimpleUtil.jxkmyCheckNotNull(userMessage, "用户消息不能为空");
        
        // Posting through the RecyclerView runs the reply on the UI thread; userMessage is final
        // so the anonymous Runnable can capture it.
        jxkmyRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 生成智能回复
                String reply = jxkmyGenerateReply(userMessage);
                JxkmyMessage replyMessage = new JxkmyMessage(JxkmyMessage.JXKMY_SENDER_SERVICE, reply);
                jxkmyAdapter.jxkmyAddMessage(replyMessage);
                jxkmyScrollToBottom();
            }
        }, 1000); // 1秒后回复
    }
    
    /**
     * 生成智能回复
     */
    private String jxkmyGenerateReply(String userMessage) {
        // Lowercasing changes only Latin letters, so it has no effect on the Chinese keywords
        // checked below.
        String lowerMessage = userMessage.toLowerCase();
        
        if (JxkmySimpleUtil.jxkmyIsNotBlank(lowerMessage)) {
            // Branches are tested in order and the first match wins, so "报名费用" gets the
            // registration answer rather than the fee answer, and "科目一考试" gets the subject-one
            // answer rather than the booking one. Text matching no keyword falls through to the
            // generic reply.
            if (lowerMessage.contains("报名")) {
                return "关于报名：您需要携带身份证、体检证明到当地驾校报名。报名后即可开始理论学习。";
            } else if (lowerMessage.contains("科目一") || lowerMessage.contains("科目1")) {
                return "科目一是理论考试，主要考交通法规和安全知识。建议您多做练习题，通过率会更高。";
            } else if (lowerMessage.contains("科目四") || lowerMessage.contains("科目4")) {
                return "科目四是安全文明驾驶理论考试，考试题型包括判断题、单选题和多选题。";
            } else if (lowerMessage.contains("预约") || lowerMessage.contains("考试")) {
                return "考试预约需要在驾校报名后，由驾校统一安排。具体时间请咨询您的教练。";
            } else if (lowerMessage.contains("费用") || lowerMessage.contains("钱")) {
                return "驾考费用包括报名费、考试费和培训费。具体费用标准请咨询当地驾校。";
            } else if (lowerMessage.contains("时间") || lowerMessage.contains("多久")) {
                return "从报名到拿证一般需要2-3个月，具体时间取决于个人学习进度和考试安排。";
            } else if (lowerMessage.contains("练车") || lowerMessage.contains("培训")) {
                return "练车时间由驾校统一安排，一般包括工作日和周末。具体请与教练沟通。";
            }
        }
        
        return "感谢您的咨询！如有具体问题，请提供更多详情，我会尽力为您解答。您也可以咨询驾校的教练或客服。";
    }
    
    /**
     * 显示系统消息
     */
    private void jxkmyShowSystemMessage(String content) {
        JxkmyMessage systemMessage = new JxkmyMessage(content);
        jxkmyAdapter.jxkmyAddMessage(systemMessage);
        jxkmyScrollToBottom();
    }
    
    /**
     * 滚动到底部
     */
    private void jxkmyScrollToBottom() {
        // The scroll is deferred 100 ms so it runs after the caller has finished adding its
        // message; the emptiness check keeps it from scrolling to position -1 when there are no
        // items.
        jxkmyRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (JxkmyCommonsUtil.jxkmyIsNotEmpty(jxkmyAdapter.jxkmyGetMessages())) {
                    jxkmyRecyclerView.smoothScrollToPosition(jxkmyAdapter.getItemCount() - 1);
                }
            }
        }, 100);
    }
    
    /**
     * 初始化WebSocket
     */
    private void jxkmyInitWebSocket() {
        // The manager comes from a shared instance. Its URL and listener are replaced on every
        // screen creation, and both are set before jxkmyConnect is called.
        jxkmyWsManager = JxkmyWebSocketManager.jxkmyGetInstance();
        
        // 设置WebSocket地址
        jxkmyWsManager.jxkmySetWsUrl(JxkmyWebSocketConfig.JXKMY_WS_TEST_URL);
        
        // 设置监听器
        jxkmyWsManager.jxkmySetListener(new JxkmyWebSocketListener() {
            @Override
            public void jxkmyOnConnected() {
                // The flag is set on the callback's own thread before switching to the UI thread,
                // so a send issued right after connecting already sees it.
                jxkmyWsConnected = true;
                jxkmyRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jxkmyShowToast("服务器已连接");
                        jxkmyShowSystemMessage("已连接到客服系统");
                    }
                });
            }
            
            @Override
            public void jxkmyOnClosed() {
                // Clearing the flag sends later messages back to the local simulated-reply path.
                jxkmyWsConnected = false;
                jxkmyRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jxkmyShowToast("连接已关闭");
                    }
                });
            }
            
            @Override
            public void jxkmyOnError(String errorMessage) {
                JxkmyLogUtil.jxkmyE("JxkmyChatActivity", "WebSocket错误: " + errorMessage);
                jxkmyRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jxkmyShowToast("连接错误: " + errorMessage);
                    }
                });
            }
            
            @Override
            public void jxkmyOnMessage(String message) {
                JxkmyLogUtil.jxkmyD("JxkmyChatActivity", "收到消息: " + message);
                jxkmyRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jxkmyHandleServerMessage(message);
                    }
                });
            }
            
            @Override
            public void jxkmyOnBinaryMessage(byte[] data) {
                // Binary frames are only logged with their byte length; nothing is added to the
                // chat.
                JxkmyLogUtil.jxkmyD("JxkmyChatActivity", JxkmySimpleUtil.jxkmyJoin("", "收到二进制消息，长度: ", String.valueOf(data.length)));
            }
        });
        
        // 连接WebSocket
        jxkmyWsManager.jxkmyConnect();
    }
    
    /**
     * 处理服务器消息
     */
    private void jxkmyHandleServerMessage(String message) {
        try {
            // 显示非空消息
            if (JxkmySimpleUtil.jxkmyIsNotBlank(message)) {
                // Server text is shown verbatim as a service message. Blank payloads are skipped,
                // and any exception while adding it is logged rather than rethrown.
                JxkmyMessage serviceMessage = new JxkmyMessage(JxkmyMessage.JXKMY_SENDER_SERVICE, message);
                jxkmyAdapter.jxkmyAddMessage(serviceMessage);
                jxkmyScrollToBottom();
            }
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyChatActivity", "处理消息失败: " + e.getMessage());
        }
    }
    
    /**
     * 发送消息到服务器
     */
    private void jxkmySendToServer(String content) {
        // Returns before building JSON when offline, so no send is attempted and no failure toast
        // appears; the caller then schedules the simulated reply.
        if (!jxkmyWsConnected) {
            jxkmyShowToast("未连接到服务器");
            return;
        }
        
        try {
            // 构建JSON消息
            JSONObject messageJson = new JSONObject();
            // For input "科目四" the payload holds type "chat", content "科目四" and a timestamp in
            // current epoch milliseconds.
            messageJson.put("type", "chat");
            messageJson.put("content", content);
            messageJson.put("timestamp", System.currentTimeMillis());
            
            // 发送JSON
            boolean sendResult = jxkmyWsManager.jxkmySendJsonMessage(messageJson);
            
            // A false result only shows a toast. The message already on screen stays in the list,
            // and no simulated reply follows because the connection flag is still true.
            if (sendResult) {
                JxkmyLogUtil.jxkmyD("JxkmyChatActivity", "消息已发送到服务器");
            } else {
                jxkmyShowToast("发送失败");
            }
        } catch (Exception e) {
            JxkmyLogUtil.jxkmyE("JxkmyChatActivity", "发送消息失败: " + e.getMessage());
            jxkmyShowToast("发送失败");
        }
    }
    
    /**
     * 在UI线程执行
     */
    private void jxkmyRunOnUiThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
    
    /**
     * 显示Toast
     */
    private void jxkmyShowToast(final String msg) {
        // Wrapped in runOnUiThread so listener callbacks on any thread can call it; on the UI
        // thread Android runs the action immediately.
        jxkmyRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(JxkmyChatActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // 断开WebSocket
        if (jxkmyWsManager != null) {
            // Disconnecting the shared manager here means a reopened chat screen starts from a
            // fresh jxkmyConnect call in onCreate.
            jxkmyWsManager.jxkmyDisconnect();
        }
        
        JxkmyLogUtil.jxkmyD("JxkmyChatActivity", "onDestroy");
    }
}
