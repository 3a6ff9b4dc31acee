package com.raltalix.qsapp.upload.status;

/**
 * Constants of the upload projects.
 */
public final class VBConst {

    public static final class LV {

        /**
         * 0: send once the thumbnail arrives; 1: send after the first segment; 2: send after all
         * segments; 3: send after all segments once the user confirms; 4: friend circle, send
         * after all segments once the media resources are finished.
         */
        public static final class SendPolicy {
            public static final int ON_IMAGE = 0;
            public static final int ON_FIRST_PART = 1;
            public static final int ALL_PART = 2;
            public static final int ALL_PART_CONFIRM = 3;
            public static final int ALL_PART_FRIENDS = 4;

            public static boolean isAllPartPolicy(int policy) {
                return policy == ALL_PART || policy == ALL_PART_CONFIRM || policy == ALL_PART_FRIENDS;
            }
        }
    }
}
