// Stand-in for the video player SDK (com.hapi.player): the native engines a player can run on.
package com.hapi.player.engine

enum class EngineType {
    IJK_PLAYER
}
