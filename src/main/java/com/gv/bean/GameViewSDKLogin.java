/*
 * Empty class with no fields or methods; it holds no state.
 */
package com.gv.bean;

public class GameViewSDKLogin {
}
