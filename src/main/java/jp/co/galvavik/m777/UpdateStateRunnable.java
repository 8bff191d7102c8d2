/*
 * Makes one call to ParlorBaseAccessor.runMainLoop with the held accessor each time it executes,
 * so it can be posted or scheduled repeatedly.
 */
package jp.co.galvavik.m777;

/**
 * ParlorBaseAccessor の内部処理を呼び出すRunnable。
 *
 */
final class UpdateStateRunnable implements Runnable {

    final ParlorBaseAccessor accessor;

    /**
     * コンストラクタ。
     * @param accessor 対象の Accessor
     */
    UpdateStateRunnable(ParlorBaseAccessor accessor) {
        this.accessor = accessor;
    }

    @Override
    public final void run() {
        ParlorBaseAccessor.runMainLoop(this.accessor);
    }
}
