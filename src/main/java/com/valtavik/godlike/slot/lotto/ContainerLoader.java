package com.valtavik.godlike.slot.lotto;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Reads the named rigid bodies of a physics-editor JSON file ("rigidBodies", each with an origin,
 * convex polygons and circles in unit coordinates) and adds their shapes to a Box2D body.
 */
public class ContainerLoader {
    private final JsonValue bodies;

    public ContainerLoader(FileHandle file) {
        this.bodies = new JsonReader().parse(file).get("rigidBodies");
    }

    /**
     * Adds one fixture per polygon and circle of the named body. Coordinates are multiplied by
     * scale and moved so the body's origin lands on (0, 0).
     */
    public void load(Body body, String name, FixtureDef fixtureDef, float scale) {
        JsonValue entry = null;
        for (JsonValue value = this.bodies == null ? null : this.bodies.child; value != null; value = value.next) {
            if (name.equals(value.getString("name", null))) {
                entry = value;
                break;
            }
        }
        if (entry == null) {
            throw new IllegalArgumentException("No body named " + name);
        }
        JsonValue origin = entry.get("origin");
        float originX = origin == null ? 0f : origin.getFloat("x", 0f) * scale;
        float originY = origin == null ? 0f : origin.getFloat("y", 0f) * scale;

        JsonValue polygons = entry.get("polygons");
        for (JsonValue polygon = polygons == null ? null : polygons.child; polygon != null; polygon = polygon.next) {
            float[] vertices = new float[polygon.size * 2];
            int i = 0;
            for (JsonValue point = polygon.child; point != null; point = point.next) {
                vertices[i++] = point.getFloat("x") * scale - originX;
                vertices[i++] = point.getFloat("y") * scale - originY;
            }
            PolygonShape shape = new PolygonShape();
            shape.set(vertices);
            fixtureDef.shape = shape;
            body.createFixture(fixtureDef);
            shape.dispose();
        }

        JsonValue circles = entry.get("circles");
        for (JsonValue circle = circles == null ? null : circles.child; circle != null; circle = circle.next) {
            CircleShape shape = new CircleShape();
            shape.setPosition(new Vector2(circle.getFloat("cx") * scale - originX, circle.getFloat("cy") * scale - originY));
            shape.setRadius(circle.getFloat("r") * scale);
            fixtureDef.shape = shape;
            body.createFixture(fixtureDef);
            shape.dispose();
        }
        fixtureDef.shape = null;
    }
}
