package uk.co.quarator.music.engine.clips;
