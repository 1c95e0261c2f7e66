package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app runtime's JavaScript callback (the runtime is not served): the host
 * implements it and receives what JavaScript would. invoke answers once; invokeAndKeepAlive
 * leaves the callback usable for later answers.
 */
public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
