/*
 * A service manager that builds the content directory implementation from the media server's
 * content store rather than from a class.
 */
package com.telleto.vivid.mediaserver;

class ContentDirectoryManager extends org.jupnp.model.DefaultServiceManager {
    final MediaServerDevice server;

    ContentDirectoryManager(MediaServerDevice server, org.jupnp.model.meta.LocalService service, Class serviceClass) {
        super(service, serviceClass);
        this.server = server;
    }

    @Override
    protected Object createServiceInstance() {
        // Overriding creation removes the need for a service class, which is why MediaServerDevice
        // passes null for it.
        return createContentDirectory();
    }

    protected ContentDirectoryService createContentDirectory() {
        // The store is read from the server whenever an instance is created, so the instance uses
        // the server's store at that moment.
        return new ContentDirectoryService(server.getContentStore());
    }
}
