// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description (MPAndroidChart is not served).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
