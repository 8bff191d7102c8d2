/*
 * Supplies per-app credentials. StartFragment.initRalnevan reads getAppId and either the sandbox
 * or the production client ID and secret, depending on the chosen server mode.
 */
package jp.co.galvavik.m777;

/**
 * アプリ固有の設定値を返すインタフェース.
 * a() はアプリID、b()/c() はサンドボックスのコンシューマキーとシークレット.
 */
public interface LabelSource {
    String a();
    String b();
    String c();
    String getAppId();
    String getSandboxClientId();
    String getSandboxClientSecret();
    String getProductionClientId();
    String getProductionClientSecret();
}
