/*
 * Fluent builder: call setAssetPackType, then build. build passes the stored type to
 * Preconditions.checkBuilderRequirement, then creates an AssetPackExtractionInjector from that
 * type with a null second argument.
 */
package com.google.android.play.core.assetpacks;

import common.play.core.internal.inject.util.Preconditions;

public final class PackBuilder {

    public final AssetPackComponent build() {
        Preconditions.checkBuilderRequirement(this.assetPackType, AssetPackType.class);
        return new AssetPackExtractionInjector(this.assetPackType, null);
    }

    /**
     * The argument is ignored; the builder starts with no asset pack type set.
     */
    PackBuilder(EmptyPlaceholderOne emptyPlaceholderOne) {
    }

    public final PackBuilder setAssetPackType(AssetPackType assetPackType) {
        this.assetPackType = assetPackType;
        return this;
    }

    private AssetPackType assetPackType;

}
