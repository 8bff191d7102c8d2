/*
 * Supplies the title, message and three button labels for a dialog.
 */
package jp.co.galvavik.m777;

public interface ProgressDialogTask {
    public String getTitle();
    public String getMessage();
    public String getPositiveText();
    public String getNegativeText();
    public String getNeutralText();
}
