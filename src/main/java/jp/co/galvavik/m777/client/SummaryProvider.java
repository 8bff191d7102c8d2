/*
 * Resource description that also supplies a summary text.
 */
package jp.co.galvavik.m777.client;

public interface SummaryProvider extends ResourceInfo {

    public String getSummary();
}
