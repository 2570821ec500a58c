/*
 * Builds javascript: URLs that call page functions with string arguments. Each argument is placed
 * between single quotes as is, so it must not contain quotes; both public helpers pass only
 * integers.
 */
package com.obnoro.tvbrowser.webview;

/**
 *  调用js函数的脚本生成.
 */
public final class JsCalls {

    /**
     * @param value 调用js --> __tv_playOver时传入的参数.
     * @return String
     */
    public static String playOverScript(int value) {
        return callScript("__tv_playOver", String.valueOf(value));
    }

    /**
     * @param keyCode 按键事件.
     * @return String
     */
    public static String keyDownScript(int keyCode) {
        return callScript("__tv_keydown", String.valueOf(keyCode));
    }

    /**
     * Example: callScript("__tv_keydown", "23") gives javascript:__tv_keydown('23'). Two arguments
     * give f('a', 'b'), and no arguments give f().
     */
    private static String callScript(String functionName, String ... params) {
        StringBuilder script = new StringBuilder();
        script.append(functionName).append("(");
        for (int i = 0; i < params.length; i++) {
            script.append("'").append(params[i]).append("'");
            if (i < params.length - 1) {
                script.append(", ");
            }
        }
        script.append(")");

        return toJavascriptUrl(script.toString());
    }

    /**
     * With this prefix, WebView.loadUrl runs the text as script in the current page instead of
     * navigating.
     */
    public static String toJavascriptUrl(String script) {
        return "javascript:" + script;
    }

}
