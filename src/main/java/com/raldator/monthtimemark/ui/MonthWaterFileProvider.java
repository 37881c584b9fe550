/*
 * Subclasses FileProvider without changes, giving the app its own provider class.
 */
package com.raldator.monthtimemark.ui;

import androidx.core.content.FileProvider;

public class MonthWaterFileProvider extends FileProvider {
}
