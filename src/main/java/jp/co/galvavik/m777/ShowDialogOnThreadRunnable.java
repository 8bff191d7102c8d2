/*
 * Passes the news field of a regular request result to the accessor's screen through
 * postMessageLater. It reaches the accessor through the timer's outer().
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.api.dto.RegularRequestDto;

/**
 * 定期リクエストの結果を画面に渡すためのRunnable。
 *
 */
final class ShowDialogOnThreadRunnable implements Runnable {
    final ParlorBaseAccessor.RegularRequestTimer owner;
    final RegularRequestDto dto;

    ShowDialogOnThreadRunnable(
            ParlorBaseAccessor.RegularRequestTimer owner, RegularRequestDto dto) {
        this.owner = owner;
        this.dto = dto;
    }

    @Override
    public final void run() {
        this.owner.outer().screen.postMessageLater(dto.news);
    }

}
