/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.belleto.designerasistant.gif;

public class FaceData {
}
