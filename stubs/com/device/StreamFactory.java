// Stands in for StreamFactory of the camera device SDK, which no registry serves: a plain
// stand-in; its sources are the handles Control creates and drops, with no device behind them.
package com.device;

public class StreamFactory {
    public class StreamSource {
    }

    public class VideoSource {
    }

    public class CodecSource {
    }

    public class NetSource {
    }

    public class DataSource {
    }

    public class SessionSource {
    }
}
