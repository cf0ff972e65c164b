/*
 * Media view layouts; ordinals 0 to 2 match setViewType's selector positions.
 */
package com.telleto.vivid.views;

enum ViewType {
    GALLERY,
    GRID,
    LIST
}
