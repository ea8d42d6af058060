// Placeholder for the plain Dojo build layer, which Dojo sends on to dojo-fit-comprimido.js.
