package com.telleto.vivid.mediaserver;

class ContentDirectoryManager extends b.d.a.d.b_2 {
    final MediaServerDevice server;

    ContentDirectoryManager(MediaServerDevice server, b.d.a.d.d.i service, Class serviceClass) {
        super(service, serviceClass);
        this.server = server;
    }

    @Override
    protected Object createServiceInstance() {
        // Each instance wraps the content store that the server holds at the time it is created.
        return createContentDirectory();
    }

    protected ContentDirectoryService createContentDirectory() {
        return new ContentDirectoryService(server.getContentStore());
    }
}
