/*
 * A verification form with a code field, a password field with a show/hide toggle, a masked
 * phone-number tip and a 50-second countdown label. Every constructor calls initView, which
 * inflates the layout, binds the child views and starts the countdown at once. startCountdown runs
 * a background thread that posts one message per second to timeHandler. A generation counter lets
 * a newer countdown silence any older one.
 */
package com.garlanex.app.view.own;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlanex.app.R;

/**
 * @description 验证码界面
 */
public class VerifyCodeView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "VerifyCodeView";

    private TextView tipView;
    private EditText codeEdit, passwordEdit;
    private TextView timeView;// 倒计时

    private ImageView seePasswordView;

    private String phoneNumber;// 手机号

    private Context context;

    public VerifyCodeView(Context context) {
        super(context);
        initView(context);
    }

    public String getCode() {
        return codeEdit.getText().toString().trim();
    }

    public String getPassword(){
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.see_password:
                // The toggle checks whether the input type equals the password variation alone.
                // Any other value switches to hidden text with the closed-eye icon, and that exact
                // value switches back to plain visible text.
                if(passwordEdit.getInputType() != (InputType.TYPE_TEXT_VARIATION_PASSWORD)){
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    seePasswordView.setImageResource(R.drawable.maka_password_close);
                }else{
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    seePasswordView.setImageResource(R.drawable.maka_password_open);
                }
                passwordEdit.setSelection(passwordEdit.getText().toString().length());// 光标保持在文字结尾
                break;
            default:
                break;
        }
    }

    public void setPasswordHint(int resId){
        passwordEdit.setHint(resId);
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        // Masking needs more than 7 characters. The first three are kept, characters 3 to 6 become
        // ****, and the rest is kept, so 12345678901 gives 123****8901. A shorter or null number
        // leaves the tip unchanged.
        if (this.phoneNumber != null && this.phoneNumber.length() > 7) {
            String sub = this.phoneNumber.substring(0, 3)+"****"+this.phoneNumber.substring(7);
            tipView.setText(context.getString(R.string.maka_phone_number_begin)+sub+context.getString(R.string.maka_phone_number_end));
        }
    }

    /**
     * This handler is created without a looper argument, so it binds to the thread that constructs
     * the view. msg.what carries the seconds left, msg.arg1 the countdown it belongs to.
     */
    private Handler timeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Messages from a superseded countdown carry an older generation in arg1 and are
            // dropped here.
            if (msg.arg1 != countdownGeneration)
                return;
            int i = msg.what;
            timeView.setText(i+"S");
            // The last tick, 0, hides the label.
            if (i==0)
                timeView.setVisibility(GONE);
        }
    };

    /**
     * Incremented by each startCountdown call. It is volatile so the countdown threads see the new
     * value written by the calling thread.
     */
    private volatile int countdownGeneration;// 当前倒计时

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_verify_code, this);
        tipView = findViewById(R.id.tip);
        codeEdit = findViewById(R.id.code);
        passwordEdit = findViewById(R.id.password);
        timeView = findViewById(R.id.time);
        seePasswordView = findViewById(R.id.see_password);
        seePasswordView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        // startCountdown uses timeHandler, which already exists at this point because field
        // initializers run right after the super call, before initView.
        startCountdown();
    }

    /**
     * 开始倒计时
     */
    public void startCountdown(){
        timeView.setText("50S");
        timeView.setVisibility(VISIBLE);
        // Each call starts its own thread; an older thread stops and its posts are ignored once a
        // newer countdown starts.
        final int gen = ++countdownGeneration;
        final Thread t = new Thread(){
            @Override
            public void run() {
                // Fifty iterations each sleep one second and then post, sending 49 down to 0. The
                // label shows 50S at the start, 49S after the first second, and hides after fifty
                // seconds.
                for(int i=0;i<50;i++){
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checked after every sleep, so a newer countdown stops this thread at its
                    // next tick.
                    if (gen != countdownGeneration)
                        return;
                    timeHandler.sendMessage(timeHandler.obtainMessage(49-i, gen, 0));
                }
            }
        };
        t.start();
    }

}
