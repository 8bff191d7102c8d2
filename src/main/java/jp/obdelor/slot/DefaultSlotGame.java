/*
 * GameStateHandler subclass that adds no behavior of its own.
 */
package jp.obdelor.slot;

import jp.co.galvavik.m777.client.GameStateHandler;

public final class DefaultSlotGame extends GameStateHandler {}
