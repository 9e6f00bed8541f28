// Stands in for PreviewController of the camera device SDK, which no registry serves: a plain
// stand-in that keeps whether the preview of a Control runs.
package com.preview;

import com.stream.Control;

public class PreviewController {
    private final Control control;
    private boolean running;

    public PreviewController(Control control) {
        this.control = control;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
