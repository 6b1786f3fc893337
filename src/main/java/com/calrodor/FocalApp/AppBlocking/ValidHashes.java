/*
 * Holds two fixed sets of strings that NfcReaderModule compares tag text against. Both sets hold
 * the same six entries, so every recognised tag falls into the both-lists case and blocking_active
 * alone decides lock or unlock.
 */
package com.calrodor.FocalApp.AppBlocking;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ValidHashes {

  public static final Set<String> LOCK_HASHES = new HashSet<>(
    Arrays.asList(
      "3806dba5abef1a3e76c61351d9e54219",
      "358edce45aa4630596408e9fbbfcf218",
      "fd822635c9b1b7522dc79d417dc3057e",

      "533470fdbc8c203ec0d1aa4f00aacb7d",
      "13681e21145b0359ecb012e116541b39",
      "9403f0574f7cbabc75bc4a5c050bb65c"
    )
  );

  public static final Set<String> UNLOCK_HASHES = new HashSet<>(
    Arrays.asList(
      "3806dba5abef1a3e76c61351d9e54219",
      "358edce45aa4630596408e9fbbfcf218",
      "fd822635c9b1b7522dc79d417dc3057e",

      "533470fdbc8c203ec0d1aa4f00aacb7d",
      "13681e21145b0359ecb012e116541b39",
      "9403f0574f7cbabc75bc4a5c050bb65c"
    )
  );
}
