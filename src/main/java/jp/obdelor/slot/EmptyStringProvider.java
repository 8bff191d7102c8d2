/*
 * Supplies a label that is always the empty string; the stored activity plays no part in it.
 */
package jp.obdelor.slot;

import jp.co.galvavik.m777.client.Labeled;

/**
 * 空文字列のラベルを返すプロバイダー。
 */
final class EmptyStringProvider implements Labeled {

    final StartActivity activity;

    EmptyStringProvider(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final String getLabel() {
        return "";
    }
}
