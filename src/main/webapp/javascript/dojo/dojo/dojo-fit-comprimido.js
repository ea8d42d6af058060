// Placeholder for the compressed Dojo build layer that the editor loads.
