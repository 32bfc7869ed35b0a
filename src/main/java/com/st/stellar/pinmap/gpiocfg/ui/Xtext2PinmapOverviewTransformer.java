/*
 * Declares an empty public class with no fields or methods.
 */
package com.st.stellar.pinmap.gpiocfg.ui;

public class Xtext2PinmapOverviewTransformer {
}
