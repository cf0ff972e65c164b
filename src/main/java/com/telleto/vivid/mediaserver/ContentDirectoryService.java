/*
 * Answers UPnP ContentDirectory browse and search requests using a MediaRequestHandler that
 * resolves object ids to DIDL containers and items. The constructor registers a
 * ContentChangeListener on that store, so each store change calls back into changeSystemUpdateID.
 * browse looks up the id once, then returns either the object's own metadata or one page of its
 * direct children, serialized with DIDLParser. search maps a fixed set of class criteria to
 * browses of fixed container ids and hands every other criteria string to the superclass.
 */
package com.telleto.vivid.mediaserver;

import org.jupnp.support.model.SortCriterion;

import com.telleto.vivid.media.MediaRequestHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ContentDirectoryService extends org.jupnp.support.contentdirectory.AbstractContentDirectoryService {

    private static final Logger log = Logger.getLogger(ContentDirectoryService.class.getName());

    {
        // This runs each time a service is constructed and sets the shared static logger to
        // SEVERE, so the info and fine calls below produce no output.
        log.setLevel(Level.SEVERE);
    }

    protected final MediaRequestHandler contentStore;

    public ContentDirectoryService(MediaRequestHandler contentStore) {
        super();
        this.contentStore = contentStore;
        // The listener is registered in the constructor, so every store change after construction
        // bumps the update id of this instance.
        contentStore.setListener(new ContentChangeListener(this));
    }

    public MediaRequestHandler getContentStore() {
        return contentStore;
    }

    @Override
    public synchronized void changeSystemUpdateID() {
        super.changeSystemUpdateID();
    }


    @Override
    public org.jupnp.support.model.BrowseResult browse(String objectId, org.jupnp.support.model.BrowseFlag browseFlag,
                                 String filter, final long firstResult, final long maxResults,
                                 SortCriterion[] orderBy)
            throws org.jupnp.support.contentdirectory.ContentDirectoryException {

        try {
            // A null browseFlag throws here, and the catch below turns that into a CANNOT_PROCESS
            // error.
            log.info(String.format(
                    "browse called with objectID:%s browseFlag:%s filter:%s firstResult:%d maxResults:%d",
                    objectId,
                    browseFlag.toString(),
                    filter,
                    firstResult,
                    maxResults
            ));

            int count;
            int totalMatches;
            org.jupnp.support.model.DIDLContent didl = new org.jupnp.support.model.DIDLContent();

            org.jupnp.support.model.DIDLObject item = getContentStore().getResource(objectId);
            // An unknown id gets an empty DIDL document with a count and total of 0, not an error.
            if (item == null) {
                log.fine("Object not found: " + objectId);
                return new org.jupnp.support.model.BrowseResult(new org.jupnp.support.contentdirectory.DIDLParser().generate(didl), 0, 0);
            }

            count = 0;
            totalMatches = 0;

            // For METADATA, the object itself is returned with count and total of 1. An object
            // that is neither a container nor an item leaves both at 0 with an empty DIDL
            // document.
            if (browseFlag.equals(org.jupnp.support.model.BrowseFlag.METADATA)) {
                if (item instanceof org.jupnp.support.model.container.Container) {
                    log.fine("Browsing metadata of container: " + item.getId());

                    org.jupnp.support.model.container.Container container = (org.jupnp.support.model.container.Container) item;
                    didl.addContainer(container);
                    totalMatches = 1;
                    count = 1;
                } else if (item instanceof org.jupnp.support.model.item.Item) {
                    log.fine("Browsing metadata of item: " + item.getId());

                    org.jupnp.support.model.item.Item child = (org.jupnp.support.model.item.Item) item;
                    didl.addItem(child);
                    totalMatches = 1;
                    count = 1;
                }
            } else if (browseFlag.equals(org.jupnp.support.model.BrowseFlag.DIRECT_CHILDREN)
                    && item instanceof org.jupnp.support.model.container.Container) {
                log.fine("Browsing children of container: " + item.getId());

                org.jupnp.support.model.container.Container container = (org.jupnp.support.model.container.Container) item;
                // A maxResults of 0 asks for all children (the UPnP RequestedCount rule).
                boolean fillMaxResults = false;

                int transmitted = 0;
                // The total counts every child, whatever the paging, so clients learn the full
                // size. Worked example: 2 containers and 4 items give totalMatches 6.
                totalMatches += container.getContainers().size();
                // Index of the current child across containers and items
                int totalOffered = -1;
                // Paging example with 2 containers, 4 items, firstResult 2 and maxResults 3.
                // Indexes 0 and 1, the two containers, are skipped. Items at indexes 2, 3 and 4
                // are added. transmitted reaches 3 and sets the flag, and the next iteration
                // breaks. The result is count 3 and totalMatches 6.
                for (org.jupnp.support.model.container.Container child : container.getContainers()) {
                    totalOffered++;

                    if (fillMaxResults) {
                        break;
                    }

                    // Skipped children still advance the index, so firstResult is an offset into
                    // the whole child list.
                    if (firstResult > 0 && totalOffered < firstResult)
                        continue;

                    didl.addContainer(child);
                    count++;
                    transmitted++;

                    // The limit is flagged after the child is added, and the loop stops at the top
                    // of the next iteration. That way the page holds exactly maxResults children.
                    if (maxResults > 0 && transmitted >= maxResults) {
                        fillMaxResults = true;
                    }
                }

                totalMatches += container.getItems().size();
                // Items continue the same index after the containers, so a page can cross from
                // containers into items. Once the container loop has set the flag, no items are
                // added.
                for (org.jupnp.support.model.item.Item child : container.getItems()) {
                    totalOffered++;

                    if (fillMaxResults) {
                        break;
                    }

                    if (firstResult > 0 && totalOffered < firstResult)
                        continue;

                    didl.addItem(child);
                    count++;
                    transmitted++;

                    if (maxResults > 0 && transmitted >= maxResults) {
                        fillMaxResults = true;
                    }
                }
            }

            log.info("Browsing result count: " + count + " and total matches: " + totalMatches);

            // count is the number of children on this page and totalMatches the number in the
            // whole object. Clients compare them to decide whether to request further pages.
            return new org.jupnp.support.model.BrowseResult(new org.jupnp.support.contentdirectory.DIDLParser().generate(didl), count, totalMatches);

        } catch (Exception ex) {
            // Every failure, including a DIDL generation failure, is printed and rethrown as
            // CANNOT_PROCESS with the exception text as the message.
            ex.printStackTrace(System.err);
            throw new org.jupnp.support.contentdirectory.ContentDirectoryException(org.jupnp.support.contentdirectory.ContentDirectoryErrorCode.CANNOT_PROCESS,
                    ex.toString());
        }
    }

    @Override
    public org.jupnp.support.model.BrowseResult search(String containerId, String searchCriteria,
                                 String filter, long firstResult, long maxResults,
                                 SortCriterion[] orderBy) throws org.jupnp.support.contentdirectory.ContentDirectoryException {
        log.info("SEARCH: " + searchCriteria);

        org.jupnp.support.model.BrowseResult response;
        // Known criteria strings map to fixed container ids (artists and genres, which the tree lacks,
        // to none) and are compared case-insensitively.
        // Null criteria browse the same container as all songs. The artist-album test uses a
        // case-sensitive prefix match.
        if (searchCriteria == null ||
                (searchCriteria.equalsIgnoreCase("upnp:class derivedfrom " +
                        "\"object.item.audioItem\" and @refID exists false") ||
                        searchCriteria.equalsIgnoreCase("(upnp:class derivedfrom \"object.item.audioItem\")"))) {
            // Search all songs
            response = browse("0-2-0-1", org.jupnp.support.model.BrowseFlag.DIRECT_CHILDREN, filter,
                    firstResult, maxResults, orderBy);
        } else if (searchCriteria.equalsIgnoreCase("(upnp:class = " +
                "\"object.container.album.musicAlbum\")")) {
            // Search all albums
            response = browse("0-2-0-0", org.jupnp.support.model.BrowseFlag.DIRECT_CHILDREN, filter,
                    firstResult, maxResults, orderBy);
        } else if (searchCriteria.equalsIgnoreCase("(upnp:class = " +
                "\"object.container.person.musicArtist\")")) {
            // Search all artists: the tree holds no artist containers, so the superclass's empty result
            response = super.search(containerId, searchCriteria, filter,
                    firstResult, maxResults, orderBy);
        } else if (searchCriteria.equalsIgnoreCase("(upnp:class = " +
                "\"object.container.genre.musicGenre\")")) {
            // Search all genre: none in the tree either
            response = super.search(containerId, searchCriteria, filter,
                    firstResult, maxResults, orderBy);
        } else if (searchCriteria.startsWith("(upnp:class = " +
                "\"object.container.album.musicAlbum\") and (upnp:artist = \"")) {

            // This keeps everything before the last double quote. For example, ... and
            // (upnp:artist = "Name") becomes ... and (upnp:artist = "Name. The result then goes to
            // the superclass search.
            searchCriteria = searchCriteria.substring(0, searchCriteria.lastIndexOf('"'));
            response = super.search(containerId, searchCriteria, filter,
                    firstResult, maxResults, orderBy);
        } else if (searchCriteria != null &&
                (searchCriteria.equalsIgnoreCase("upnp:class derivedfrom " +
                        "\"object.item.imageItem\" and @refID exists false") ||
                        searchCriteria.equalsIgnoreCase("(upnp:class derivedfrom " +
                                "\"object.item.imageItem\")"))) {
            // Search all images
            response = browse("0-2-1-1", org.jupnp.support.model.BrowseFlag.DIRECT_CHILDREN, filter,
                    firstResult, maxResults, orderBy);
        } else if (searchCriteria != null &&
                (searchCriteria.equalsIgnoreCase("upnp:class derivedfrom " +
                        "\"object.item.videoItem\" and @refID exists false") ||
                        searchCriteria.equalsIgnoreCase("(upnp:class derivedfrom " +
                                "\"object.item.videoItem\")"))) {
            // Search all video
            response = browse("0-2-2-1", org.jupnp.support.model.BrowseFlag.DIRECT_CHILDREN, filter,
                    firstResult, maxResults, orderBy);
        } else if (searchCriteria != null &&
                (searchCriteria.equalsIgnoreCase("upnp:class derivedfrom " +
                        "\"object.item.playlistContainer\" and @refID exists false") ||
                        searchCriteria.equalsIgnoreCase(
                                "(upnp:class derivedfrom \"object.item.object.item.playlistContainer\")"))) {
            // Search all playlists
            response = browse("0-0", org.jupnp.support.model.BrowseFlag.DIRECT_CHILDREN, filter,
                    firstResult, maxResults, orderBy);
        } else {
            // Any criteria matching none of the patterns above goes to the superclass search
            // unchanged.
            response = super.search(containerId, searchCriteria, filter,
                    firstResult, maxResults, orderBy);
        }

        return response;

    }

}
