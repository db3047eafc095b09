package com.mivorio.dev623844.app690478;

final class AttrResources
{
    private AttrResources()
    {
    }

    static final class StyleableAttrs
    {
        /**
         * 0 aspectMode, 1 heightRatio, 2 ratioViewId, 3 widthRatio, in the order aapt gives them.
         */
        static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private StyleableAttrs()
        {
        }
    }
}
