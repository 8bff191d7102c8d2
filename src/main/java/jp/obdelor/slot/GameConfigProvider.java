package jp.obdelor.slot;

import jp.co.galvavik.m777.LabelSource;

/**
 * スロットアプリの Ralnevan アプリIDとクライアント情報を返すプロバイダー。
 * The id matches the app's "ralnevan-jp-12026583" scheme; the client key and secret are
 * placeholders for this build (the sign-in service is a stand-in).
 */
final class GameConfigProvider implements LabelSource {

    final StartActivity activity;

    GameConfigProvider(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final String a() {
        return "12026583";
    }

    @Override
    public final String b() {
        return "sandbox-consumer-key";
    }

    @Override
    public final String c() {
        return "sandbox-consumer-secret";
    }

    @Override
    public final String getAppId() {
        return a();
    }

    @Override
    public final String getSandboxClientId() {
        return b();
    }

    @Override
    public final String getSandboxClientSecret() {
        return c();
    }

    @Override
    public final String getProductionClientId() {
        return "production-consumer-key";
    }

    @Override
    public final String getProductionClientSecret() {
        return "production-consumer-secret";
    }
}
