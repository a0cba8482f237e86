package com.vellatra.sq.im;

import com.vellatra.sq.data.models.mimc.Letter;

import java.util.List;

/**
 * Hears the letters that arrive for the signed-in account, one at a time or as a batch; the caller
 * may be on any thread.
 */
public interface LetterListener {

    void onReceiveLetter(Letter letter);

    void onReceiveLetters(List<Letter> letters);
}
