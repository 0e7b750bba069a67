package dev.bravoro.rubidium.account;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Base64;

import org.junit.jupiter.api.Test;

class TokenVaultTest {

    @Test
    void sealedTokenOpensAgain() {
        String sealed = TokenVault.seal("access-token-123");
        assertNotEquals("access-token-123", sealed);
        assertEquals("access-token-123", TokenVault.open(sealed));
    }

    @Test
    void tamperedTokenIsRefused() {
        byte[] blob = Base64.getDecoder().decode(TokenVault.seal("access-token-123"));
        blob[blob.length - 1] ^= 1;
        assertNull(TokenVault.open(Base64.getEncoder().encodeToString(blob)));
    }
}
