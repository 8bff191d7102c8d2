package com.ralnevan.android;

/**
 * Display options of the SDK's web dialogs.
 */
public class DialogOptions {
    public boolean skipConfirm;
    public boolean showBackButton;
    public boolean showCloseButton;
    public boolean allowRotation;
}
