/*
 * Stand-in for the update library com.xuexiang.xupdate, which no registry here serves: the members
 * the app calls. It keeps the configuration; an update check posts through the configured HTTP
 * service (the app sets isGet(false), so only POST is carried), parses the answer with the
 * configured parser and shows a new version that is not the ignored one with the prompter.
 */
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.impl.AbstractUpdateParser;
import com.xuexiang.xupdate.proxy.impl.DefaultUpdatePrompter;

public class XUpdate {

    static final XUpdate instance = new XUpdate();

    AbstractUpdateParser parser;
    DefaultUpdatePrompter prompter;
    IUpdateHttpService httpService;

    public static XUpdate get() {
        return instance;
    }

    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }

    /** Only POST is carried here: the flag is accepted and not kept. */
    public XUpdate isGet(boolean isGet) {
        return this;
    }

    /** The stand-in checks on any network: the flag is accepted and not kept. */
    public XUpdate isWifiOnly(boolean isWifiOnly) {
        return this;
    }

    /** The stand-in always asks through the prompter: the flag is accepted and not kept. */
    public XUpdate isAutoMode(boolean isAutoMode) {
        return this;
    }

    /** The stand-in installs nothing: the flag is accepted and not kept. */
    public XUpdate supportSilentInstall(boolean supportSilentInstall) {
        return this;
    }

    public XUpdate setIUpdateParser(AbstractUpdateParser parser) {
        this.parser = parser;
        return this;
    }

    public XUpdate setIUpdatePrompter(DefaultUpdatePrompter prompter) {
        this.prompter = prompter;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService httpService) {
        this.httpService = httpService;
        return this;
    }

    /** The configuration is kept as it is set: the stand-in needs nothing more from the app. */
    public void init(Application application) {
    }
}
