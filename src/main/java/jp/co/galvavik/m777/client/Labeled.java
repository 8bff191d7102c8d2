/*
 * Interface for objects that expose a text label through getLabel.
 */
package jp.co.galvavik.m777.client;

public interface Labeled {

    public String getLabel();
}
