// Stand-in for com.studioidan.httpagent.StringCallback (the HttpAgent library), written from the app's
// calls: every caller subclasses it with protected void onDone(boolean success, String response).
package com.studioidan.httpagent;

public abstract class StringCallback {

    protected abstract void onDone(boolean success, String response);
}
