/*
 * Has no fields or methods; ad requests only take it as a parameter.
 */
package jp.lorlevik.fluctsdk;

public class LorlevikAdRequestTargeting {
}
