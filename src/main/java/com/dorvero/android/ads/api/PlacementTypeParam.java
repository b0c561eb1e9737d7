/*
 * An ad parameter holding one placement type; describe prints it as placementType: followed by the
 * type's toString, lower-cased, in single quotes.
 */
package com.dorvero.android.ads.api;

class PlacementTypeParam extends AdParam {

    private final VmaxAdView.PlacementType placementType;

    PlacementTypeParam(VmaxAdView.PlacementType placementType) {
        this.placementType = placementType;
    }

    public static PlacementTypeParam of(VmaxAdView.PlacementType type) {
        return new PlacementTypeParam(type);
    }

    @Override
    public String describe() {
        return "placementType: '" + placementType.toString().toLowerCase() + "'";
    }
}
