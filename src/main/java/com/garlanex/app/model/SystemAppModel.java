/*
 * Holds app-start state as strings: first launch, first share, first edit, first project share,
 * the new-user guide flag and the chosen API host. Every field starts as "", so a getter returns
 * "" rather than null until its setter is called, unless the setter is passed null. The getters
 * and setters are plain field access with no checks.
 */
package com.garlanex.app.model;

/**
 * description：开启App状态
 */
public class SystemAppModel {
    /**
     * 是否第一次启动app
     */
    private String isFirstStartApp = "";
    /**
     * A second first-start flag, stored separately from isFirstStartApp and read and written only
     * through its own getter and setter.
     */
    private String isFirstStartApp1 = "";
    /**
     * 是否第一次分享app
     */
    private String isFirstShareApp = "";
    /**
     * 是否第一次编辑作品
     */
    private String isFirstEditProject = "";
    /**
     * 是否第一次分享作品
     */
    private String isFirstShareProject = "";
    /**
     * 是否新手引导
     */
    private String isNewGuide = "";
    /**
     * The API host chosen on a test build: "0" for the production servers, another address for that test
     * server, "" when none was chosen.
     */
    private String IPAddress = "";

    public String getIsFirstEditProject() {
        return isFirstEditProject;
    }

    public String getIsFirstShareApp() {
        return isFirstShareApp;
    }

    public String getIsFirstShareProject() {
        return isFirstShareProject;
    }

    public String getIsFirstStartApp() {
        return isFirstStartApp;
    }

    public String getIsFirstStartApp1() {
        return isFirstStartApp1;
    }

    public String getIsNewGuide() {
        return isNewGuide;
    }

    public void setIsFirstEditProject(String isFirstEditProject) {
        this.isFirstEditProject = isFirstEditProject;
    }

    public void setIsFirstShareApp(String isFirstShareApp) {
        this.isFirstShareApp = isFirstShareApp;
    }

    public void setIsFirstShareProject(String isFirstShareProject) {
        this.isFirstShareProject = isFirstShareProject;
    }

    public void setIsFirstStartApp(String isFirstStartApp) {
        this.isFirstStartApp = isFirstStartApp;
    }

    public void setIsFirstStartApp1(String isFirstStartApp1) {
        this.isFirstStartApp1 = isFirstStartApp1;
    }

    public void setIsNewGuide(String isNewGuide) {
        this.isNewGuide = isNewGuide;
    }

    /**
     * Returns the host value described on the field, "" until setIPAddress is called.
     */
    public String getIPAddress() {
        return IPAddress;
    }

    public void setIPAddress(String IPAddress) {
        this.IPAddress = IPAddress;
    }
}
