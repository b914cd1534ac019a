package com.dalnotix.org.cheeseslice.utils;

import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;

/**
 * The game's Box2D debug renderer.
 */
public class MyBox2dRenderer extends Box2DDebugRenderer {
}
